// Stand-in for Firebase Storage's StorageMetadata.
package com.google.firebase.storage;

public class StorageMetadata {
    /**
     * Unlike Firebase, no getter reads this back.
     */
    private String contentType;

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
