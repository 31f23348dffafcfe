/*
 * Plain holder for seven integer version numbers, one per content package plus the Android app and
 * Android Unity versions, each read and written through a getter and setter pair.
 */
package com.evsaza.hshandroid.domain;

public class UnityPackegesVersion {
    /**
     * Fields start at 0, so an instance reports 0 for any version that was never set.
     */
    private int FurniturePackage;
    private int FloorDesigns;
    private int RoomObjectPackage;

    private int ListsData;
    private int BasicModels;
    private int AndroidAppVersion;

    private int AndroidUnityVersion;

    public int getFurniturePackage() {
        return FurniturePackage;
    }

    /**
     * The parameter name differs from the field only in case, so the plain assignment targets the
     * field without needing this.
     */
    public void setFurniturePackage(int furniturePackage) {
        FurniturePackage = furniturePackage;
    }

    public int getFloorDesigns() {
        return FloorDesigns;
    }

    public void setFloorDesigns(int floorDesigns) {
        FloorDesigns = floorDesigns;
    }

    public int getRoomObjectPackage() {
        return RoomObjectPackage;
    }

    public void setRoomObjectPackage(int roomObjectPackage) {
        RoomObjectPackage = roomObjectPackage;
    }

    public int getListsData() {
        return ListsData;
    }

    public void setListsData(int listsData) {
        ListsData = listsData;
    }

    public int getBasicModels() {
        return BasicModels;
    }

    public void setBasicModels(int basicModels) {
        BasicModels = basicModels;
    }

    public int getAndroidAppVersion() {
        return AndroidAppVersion;
    }

    public void setAndroidAppVersion(int androidAppVersion) {
        AndroidAppVersion = androidAppVersion;
    }

    public int getAndroidUnityVersion() {
        return AndroidUnityVersion;
    }

    public void setAndroidUnityVersion(int androidUnityVersion) {
        AndroidUnityVersion = androidUnityVersion;
    }
}
