package com.zalmelin.app.widget.autoslideview;

/**
 * One page of an auto-slide view: its image and its title.
 */
public interface ISlideModel {
    String getImgUrl();

    String getTitle();
}
