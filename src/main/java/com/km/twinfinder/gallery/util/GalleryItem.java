/*
 * Plain holder for a gallery entry's name, path and label; only path and label have setters, so
 * name is assigned through its public field.
 */
package com.km.twinfinder.gallery.util;

public class GalleryItem {

    public String name;
    private String path;
    private String label;

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
