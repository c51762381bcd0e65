/*
 * Bean holding the item list and box geometry that realOpenNoticeView takes as arguments. There, x
 * and y become left and top margins in pixels, and a width or height of 0 or less fills the
 * parent. toString prints the full item list.
 */
package com.jalsania.notice.entity;

import com.jalsania.notice.NoticeBoardItem;

import java.util.List;

public class OpenNoticeParam {
    private List<NoticeBoardItem> itemList;
    private int width;
    private int height;
    private int x;
    private int y;

    public List<NoticeBoardItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<NoticeBoardItem> itemList) {
        this.itemList = itemList;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "OpenNoticeParam{itemList=" + itemList + ", width=" + width + ", height=" + height + ", x=" + x + ", y=" + y + '}';
    }
}
