package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * The reply of a call whose data no caller reads.
 */
public class CheckDto implements Serializable {
}
