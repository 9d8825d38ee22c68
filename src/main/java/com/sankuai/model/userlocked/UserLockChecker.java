/*
 * Detects locked-user responses by reading an integer "code" from a JSON object and throwing
 * UserLockedException for codes 401 to 405. The scene given at construction only chooses which
 * field supplies the message: "msg" for RPC and "message" otherwise.
 */
package com.sankuai.model.userlocked;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserLockChecker implements UserLockable {

    public static enum LockScene {
        PASSPORT, RPC, GENERAL
    }

    private final LockScene scene;

    public UserLockChecker(LockScene scene) {
        this.scene = scene;
    }

    @Override
    public void checkUserLocked(JsonElement resp) throws UserLockedException {
        switch (scene) {
            case PASSPORT:
                checkPassportCode(resp);
                break;

            case RPC:
                checkRpcMsg(resp);
                break;

            case GENERAL:
                checkGeneralCode(resp);
                break;

            default:
                break;
        }
    }

    /**
     * Passport responses carry the error text in "message".
     */
    private void checkPassportCode(JsonElement resp) throws UserLockedException {
        checkCode(resp, "code", "message");
    }

    /**
     * RPC responses carry the error text in "msg".
     */
    private void checkRpcMsg(JsonElement resp) throws UserLockedException {
        checkCode(resp, "code", "msg");
    }

    /**
     * General responses carry the error text in "message".
     */
    private void checkGeneralCode(JsonElement resp) throws UserLockedException {
        checkCode(resp, "code", "message");
    }

    private void checkCode(JsonElement resp, String codeName, String msgName) throws UserLockedException{
        // Non-object responses, such as arrays, are not checked.
        if (resp.isJsonObject()) {
            JsonObject object = resp.getAsJsonObject();
            // Defaults to -1 when the field is absent; -1 is not a locked code, so such responses
            // pass.
            int code = -1;
            // Stays empty when the locked response has no message field.
            String msg = "";
            if (object.has(codeName)) {
                code = object.get(codeName).getAsInt();
            }
            if (isLockedCode(code)) {
                if (object.has(msgName)) {
                    msg = object.get(msgName).getAsString();
                }
                // For example, in the RPC scene {"code":403,"msg":"x"} throws with code 403 and
                // message "x", while code 200 passes silently.
                throw new UserLockedException(code, msg);
            }
        }
    }

    private boolean isLockedCode(int code) {
        return code == 405 || code == 404 || code == 403 || code == 402 || code == 401;
    }

}
