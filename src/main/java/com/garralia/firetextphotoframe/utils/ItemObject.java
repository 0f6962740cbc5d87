/*
 * Holds one mutable int photo identifier, set at construction and replaceable through the setter.
 */
package com.garralia.firetextphotoframe.utils;

public class ItemObject {
    private int photo;
    
    public ItemObject(int photoId) {
        this.photo = photoId;
	}
    
    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photoId) {
        this.photo = photoId;
    }
}
