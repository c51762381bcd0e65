// Stand-in for the cloud storage SDK's transfer settings (this stand-in always uploads in one PUT).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    final long divisionForUpload;
    final long sliceSizeForUpload;
    final boolean forceSimpleUpload;

    private TransferConfig(Builder b) {
        divisionForUpload = b.divisionForUpload;
        sliceSizeForUpload = b.sliceSizeForUpload;
        forceSimpleUpload = b.forceSimpleUpload;
    }

    public static class Builder {
        private long divisionForUpload = 2 * 1024 * 1024;
        private long sliceSizeForUpload = 1024 * 1024;
        private boolean forceSimpleUpload;

        public Builder setDivisionForUpload(long division) {
            divisionForUpload = division;
            return this;
        }

        public Builder setSliceSizeForUpload(long size) {
            sliceSizeForUpload = size;
            return this;
        }

        public Builder setForceSimpleUpload(boolean force) {
            forceSimpleUpload = force;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
