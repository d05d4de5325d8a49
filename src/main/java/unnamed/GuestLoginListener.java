/*
 * Turns the outcome of a guest-creation request into a result code for the owning
 * GuestLoginHandler. On success it makes the new user the session's current user, saves it, stores
 * its channel list when one is present, and reports 0. Otherwise it reports -4 or -1 and logs a
 * failure event.
 */
package unnamed;

import java.util.LinkedList;

class GuestLoginListener implements RequestCallback {
    final GuestLoginHandler guestFlow;

    GuestLoginListener(GuestLoginHandler guestFlow) {
        this.guestFlow = guestFlow;
    }

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onResult(Request request) {
        if (request instanceof GuestCreateRequest) {
            GuestCreateRequest guestCreateRequest = (GuestCreateRequest) request;
            // -1 is kept for a network failure, for a failed API result with any code other than
            // 31, and for a successful response that carries no user.
            int code = -1;
            if (guestCreateRequest.getStatus().isSuccess()) {
                if (guestCreateRequest.getApiResult().isSuccess()) {
                    UserInfo user = guestCreateRequest.getUser();
                    if (user != null) {
                        AppSession.getInstance().setCurrentUser(user);
                        user.save();
                        LinkedList channels = guestCreateRequest.getChannels();
                        if (channels != null) {
                            AppSession.getInstance().getBookedChannels().setChannels(channels);
                        }
                        if (guestFlow.activity != null)
                            Analytics.onEvent(guestFlow.activity, "create_guest_result", "result", "success");
                        guestFlow.setResultCodeAndNotify(0);
                        return;
                    }
                } else if (guestCreateRequest.getApiResult().getCode() == 31) {
                    // API code 31 becomes -4, which the fragment handles by clearing the stored
                    // guest id.
                    code = -4;
                }
            }
            guestFlow.setResultCodeAndNotify(code);
            if (guestFlow.activity != null) {
                Analytics.onEvent(guestFlow.activity, "create_guest_result", "result", "failed");
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
