// Stand-in for the Easemob chat SDK's EaseMobException (a chat server; small working replacement): thrown for a missing
// or mistyped message attribute and for contact calls made while no user is logged in.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
