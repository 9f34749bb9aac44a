package com.android.gbyx.utils.appupdate;

import java.io.Serializable;

/**
 * The update that a notify dialog offered.
 */
public class UpdateAppBean implements Serializable {
}
