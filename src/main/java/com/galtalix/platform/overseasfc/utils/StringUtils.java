package com.galtalix.platform.overseasfc.utils;

/**
 * The core's StringUtils under this package's name.
 */
public class StringUtils extends com.galtalix.platform.core.utils.StringUtils {
}
