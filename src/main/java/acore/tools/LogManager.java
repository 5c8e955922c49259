/*
 * Exposes UtilLog's logging under this package's name without adding anything.
 */
package acore.tools;

import xh.basic.tool.UtilLog;

public class LogManager extends UtilLog {
}
