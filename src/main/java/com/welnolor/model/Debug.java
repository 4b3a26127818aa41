package com.welnolor.model;

/**
 * A row of the Debug table. Type 1 marks an AdMob test device and type 2 an Audience Network
 * test device; id is that device's id.
 */
public class Debug {

    private String objectId, id = "";
    private int type = 0;

    // Getters & setters.
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Debug {" +
                "\n objectId='" + objectId + '\'' + '\n' +
                " id='" + id + '\'' + '\n' +
                " type=" + type + '\n' +
                '}';
    }
}
