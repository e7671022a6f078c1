package com.zalmelin.app.data.api;

import java.io.Serializable;

public class NorthCircleApi implements Serializable {
}
