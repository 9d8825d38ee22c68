/*
 * Parses an RPC reply whose root is a JSON array. The first element is taken as the result object
 * and checked for a locked-user code by an RPC-scene checker. Only after that check is it passed
 * to convertResult to build the typed result.
 */
package com.sankuai.model.rpc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.model.userlocked.UserLockChecker;
import com.sankuai.model.userlocked.UserLockable;
import com.sankuai.model.userlocked.UserLockedException;

import java.io.IOException;

public abstract class RpcDataParser<T extends RpcResult> extends BaseRpcParser<T> implements UserLockable {

    /**
     * The RPC scene makes the checker read the error text from the "msg" field.
     */
    private final UserLockChecker userLockChecker = new UserLockChecker(UserLockChecker.LockScene.RPC);

    @Override
    protected boolean isValidResponse() {
        return true;
    }

    @Override
    public Object parse(JsonElement jsonElement) throws IOException {
        return parseResult(jsonElement);
    }

    @Override
    public T parseResult(JsonElement jsonElement) throws IOException {
        if (!jsonElement.isJsonArray()) {
            throw new JsonParseException("Root is not JsonArray");
        }
        JsonArray jsonArray = jsonElement.getAsJsonArray();

        if (jsonArray == null || jsonArray.size() < 1) {
                throw new IOException("Fail to get data");
        }
        JsonObject rootObject = jsonArray.get(0).getAsJsonObject();

        if (rootObject == null) {
            throw new IOException("Fail to get data");
        }

        // Runs before conversion, so a locked-account code (401 to 405) stops parsing with
        // UserLockedException instead of producing a result.
        checkUserLocked(rootObject);
        return convertResult(rootObject);
    }

    @Override
    public void checkUserLocked(JsonElement resp) throws UserLockedException {
        userLockChecker.checkUserLocked(resp);
    }

}
