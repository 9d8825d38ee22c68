package com.meituan.android.mrn.engine;

import java.util.List;

/**
 * An installed MRN bundle: name, version and the bundles it depends on.
 */
public class MRNBundle {
    public String name;
    public String version;
    public List<Dependency> dependencies;
    /** True for a bundle shipped inside the app rather than installed by an update. */
    public boolean builtin;

    public boolean isBuiltin() {
        return builtin;
    }

    /**
     * A bundle this one needs, by name and version.
     */
    public static class Dependency {
        public String name;
        public String version;
    }
}
