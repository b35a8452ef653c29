// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/** Google+ sign-in. No Google account exists here, so a client with this API never connects. */
public class Plus {
    public static final Api<PlusOptions> API = new Api<>(true);
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final AccountApi AccountApi = new AccountApi();
    public static final PeopleApi PeopleApi = new PeopleApi();

    public static class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static class AccountApi {
        public String getAccountName(GoogleApiClient client) {
            return null;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }

    public static class PeopleApi {
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }
}
