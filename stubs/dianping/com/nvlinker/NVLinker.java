/*
 * Stand-in for the maker's network linker SDK (dianping.com.nvlinker, not served): ILikner is the
 * callback through which the log SDK asks the host app for its union id and city id.
 */
package dianping.com.nvlinker;

public class NVLinker {

    public interface ILikner {
        String getUnionID();

        String getCityID();
    }
}
