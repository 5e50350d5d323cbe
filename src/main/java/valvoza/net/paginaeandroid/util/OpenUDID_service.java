package valvoza.net.paginaeandroid.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }

    // Stub per il binding del servizio
    private final IBinder mStub = new Binder() {
        // Every transaction code gets the same reply, so callers need not send a specific code.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Trova l'UDID
            final SharedPreferences preferences = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
            final String udid = preferences.getString("openudid", null);
            // Scrive nel parcel prima il codice e poi l'UDID
            reply.writeInt(data.readInt());
            reply.writeString(udid);
            // Restituisce sempre vero
            return true;
        }
    };

}
