package com.zalmelin.app.model;

public class ShareChapterMode {

}
