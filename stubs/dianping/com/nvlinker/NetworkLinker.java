/*
 * Stand-in for the maker's network linker SDK's monitor access (dianping.com.nvlinker.NetworkLinker, not
 * served): getMonitor gives the host's network monitor, to which the log kit reports request events.
 * No host monitor is linked here, so it is null and callers skip the report.
 */
package dianping.com.nvlinker;

public class NetworkLinker {

    public interface Monitor {
        void report(String tag, boolean success, long nlmTime, String server, long reqId, long reqStartTime,
                    int level, String[] extInfo);
    }

    public static Monitor getMonitor() {
        return null;
    }
}
