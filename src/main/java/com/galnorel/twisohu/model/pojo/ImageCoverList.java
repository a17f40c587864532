/*
 * Wraps a List of ImageCover as one Serializable object; the list is null until setList is called,
 * and the getter returns that same reference.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;
import java.util.List;

public class ImageCoverList implements Serializable {

    private static final long serialVersionUID = -3878439418759213134L;

    private List<ImageCover> list;

    public List<ImageCover> getList() {
        return list;
    }

    public void setList(List<ImageCover> list) {
        this.list = list;
    }

}
