// Stand-in for the Titans web container protocol SDK (com.sankuai.titans.protocol, not served by any registry):
// the container information reported to pages.
package com.sankuai.titans.protocol.bean.report;

public class TitansReportInfo {
    private final String titansVersion;

    private TitansReportInfo(String titansVersion) {
        this.titansVersion = titansVersion;
    }

    public static class Builder {
        private String titansVersion;

        public Builder setTitansVersion(String titansVersion) {
            this.titansVersion = titansVersion;
            return this;
        }

        public TitansReportInfo create() {
            return new TitansReportInfo(titansVersion);
        }
    }
}
