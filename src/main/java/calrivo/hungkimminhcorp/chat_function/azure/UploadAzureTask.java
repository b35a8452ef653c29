/*
 * Defines a background task that takes string parameters, and a storage connection string built
 * from protocol, account name and account key segments. Its background step does nothing and
 * returns null.
 */
package calrivo.hungkimminhcorp.chat_function.azure;

import android.os.AsyncTask;

public class UploadAzureTask extends AsyncTask<String,Void,Void> {

    // Define the connection-string with your values.
    public static final String storageConnectionString =
            "DefaultEndpointsProtocol=https;" +
                    "AccountName=YOUR_ACCOUNT_NAME;" +
                    "AccountKey=YOUR_ACCOUNT_KEY";

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
