/*
 * Row model for the bucket list: either a folder entry with id, name and sample file path, or a
 * wrapper around any object. The flag chooses the row view type in BucketGridAdapterVideoNew.
 * Equality and hashing use bucketId alone, so entries built without an id all share 0 and compare
 * equal.
 */
package com.dorsalia.inputgallary.gallery;

public class BucketEntry {
    public int bucketId;
    public String bucketName;
    public String bucketUrl = null;
    boolean flag;
    Object obj;

    public BucketEntry(int id, String bucketName, String url, boolean b) {
        super();
        this.bucketId = id;
        // A null name becomes "", so the list can set it as text without a check.
        this.bucketName = ensureNotNull(bucketName);
        this.bucketUrl = url;
        this.flag = b;
    }

    public BucketEntry(Object obj, boolean flag) {
        super();
        this.obj = obj;
        this.flag = flag;
    }

    public BucketEntry(boolean b) {
        this.flag = b;
    }

    public static String ensureNotNull(String value) {
        return (value == null) ? "" : value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BucketEntry) {
            BucketEntry oBucket = (BucketEntry) o;
            if (this.bucketId == oBucket.bucketId) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }

    public boolean getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }
}
