/*
 * Raw-typed abstract subclass of AbsPopoutProcess that adds no members.
 */
package com.garretix.popoutlib.process;

import com.garretix.popoutlib.AbsPopoutProcess;

public abstract class BaseProcess extends AbsPopoutProcess {
}
