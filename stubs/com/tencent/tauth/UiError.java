// Stand-in for the QQ SDK's UiError (sign-in and share: plain stand-in).
package com.tencent.tauth;

/** A failed QQ request; the stand-in never reports one. */
public class UiError {
}
