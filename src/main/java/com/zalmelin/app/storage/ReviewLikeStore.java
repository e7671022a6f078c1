package com.zalmelin.app.storage;

public class ReviewLikeStore {
}
