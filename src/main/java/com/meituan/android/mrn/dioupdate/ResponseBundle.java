package com.meituan.android.mrn.dioupdate;

import java.util.List;

/**
 * A bundle in the answer of the bundle update check: where to get it and what it depends on.
 * Two are equal when name and version are.
 */
public class ResponseBundle {
    public String id;
    public String name;
    public String version;
    public String url;
    public String md5;
    public String zipMd5;
    /** ";"-separated tags; BundleManager parses them into tagList. */
    public String tags;
    public List<String> tagList;
    /** The diff package against the installed version, when the server offers one. */
    public Object diff;
    public List<ResponseBundle> meta;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResponseBundle)) {
            return false;
        }
        ResponseBundle that = (ResponseBundle) o;
        return name != null ? name.equals(that.name) && (version != null ? version.equals(that.version) : that.version == null)
                : that.name == null && (version != null ? version.equals(that.version) : that.version == null);
    }

    @Override
    public int hashCode() {
        return 31 * (name != null ? name.hashCode() : 0) + (version != null ? version.hashCode() : 0);
    }
}
