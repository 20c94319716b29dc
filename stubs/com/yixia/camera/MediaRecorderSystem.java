// Stand-in for the Yixia camera SDK's MediaRecorderSystem (a device; plain stand-in, records nothing): the other
// recorder kind, which the app only tests for; all its state is in MediaRecorderBase.
package com.yixia.camera;

public class MediaRecorderSystem extends MediaRecorderBase {
}
