// Stand-in for the Yixia camera SDK's MediaRecorderNative (a device; plain stand-in, records nothing): the recorder the
// app creates; all its state is in MediaRecorderBase.
package com.yixia.camera;

public class MediaRecorderNative extends MediaRecorderBase {
}
