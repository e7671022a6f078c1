package com.zalmelin.app.data.api;

import java.io.Serializable;

public class ShareApi implements Serializable {
}
