/*
 * Implements each SocketCallback method with an empty body, for use where a callback is required
 * but socket events need no handling.
 */
package unnamed;

/**
 * Description: Empty implementation
 */
public class EmptyCallback implements SocketCallback {

    @Override
    public void onOpen() {

    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onInit() {

    }

    @Override
    public void onDestroy() {

    }
    @Override
    public void onClose() {

    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onReset() {
    }
}
