/*
 * Carries connection-state updates across a Binder boundary as a one-way call with two strings. A
 * receiver extends Stub and implements onStateChanged. A sender turns the IBinder it was given
 * into a listener with Stub.asInterface. That returns the Stub itself when it lives in the same
 * process and otherwise wraps the binder in Proxy. Proxy writes the interface token and both
 * strings into a Parcel under transaction code 1, and Stub.onTransact checks the token and reads
 * the strings back in the same order.
 */
package com.lanlevio.basevpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConnectionStateListener extends IInterface {
   void onStateChanged(String state, String description) throws RemoteException;

   public abstract static class Stub extends Binder implements IConnectionStateListener {
      private static final String DESCRIPTOR = "com.lanlevio.basevpn.IConnectionStateListener";
      static final int TRANSACTION_onStateChanged = 1;

      public Stub() {
         // Registering the descriptor is what lets queryLocalInterface in asInterface find this
         // object, so callers in the same process skip parceling.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IConnectionStateListener asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         }
         IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
         return iin instanceof IConnectionStateListener ? (IConnectionStateListener) iin : new Proxy(obj);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            case TRANSACTION_onStateChanged:
               data.enforceInterface(DESCRIPTOR);
               // The strings are read in the order Proxy writes them: state first, then
               // description. Nothing is written to reply, because the call is one-way.
               this.onStateChanged(data.readString(), data.readString());
               return true;
            case INTERFACE_TRANSACTION:
               // Answers the framework's descriptor query, which is how the other side learns the
               // interface name.
               reply.writeString(DESCRIPTOR);
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IConnectionStateListener {
         private final IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         @Override
         public void onStateChanged(String state, String description) throws RemoteException {
            Parcel _data = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(state);
               _data.writeString(description);
               // FLAG_ONEWAY makes transact return without waiting for the receiver. So no reply
               // parcel is passed, and a failure inside the receiver's onStateChanged is not
               // reported back here.
               this.mRemote.transact(TRANSACTION_onStateChanged, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
               _data.recycle();
            }
         }
      }
   }
}
