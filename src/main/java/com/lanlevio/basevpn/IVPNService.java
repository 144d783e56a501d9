/*
 * Defines a Binder IPC contract for starting and stopping a VPN and for adding or removing an
 * IConnectionStateListener. Stub is the receiving side: onTransact reads each transaction code and
 * calls the matching abstract method. Proxy is the calling side: it writes the interface token and
 * arguments into a Parcel, sends it through the remote binder, and uses a process-wide default
 * implementation when the remote does not handle the code. asInterface chooses between the local
 * object and a Proxy, and Default supplies methods that do nothing.
 */
package com.lanlevio.basevpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVPNService extends IInterface {
   void startVPN() throws RemoteException;

   void stopVPN() throws RemoteException;

   void registerCallback(IConnectionStateListener callback) throws RemoteException;

   void unregisterCallback(IConnectionStateListener callback) throws RemoteException;

   public abstract static class Stub extends Binder implements IVPNService {
      /**
       * Proxy writes this token into every request and enforceInterface checks it, throwing
       * SecurityException if the two do not match.
       */
      private static final String DESCRIPTOR = "com.lanlevio.basevpn.IVPNService";
      /**
       * Proxy.transact and the onTransact switch must use the same codes, or a call runs the wrong
       * method.
       */
      static final int TRANSACTION_startVPN = 1;
      static final int TRANSACTION_stopVPN = 2;
      static final int TRANSACTION_registerCallback = 3;
      static final int TRANSACTION_unregisterCallback = 4;

      public Stub() {
         // Registering this object lets queryLocalInterface return it to callers in the same
         // process.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IVPNService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process this returns the Stub itself, so calls are plain Java calls.
            // Otherwise each call is marshalled through a new Proxy.
            return iin instanceof IVPNService ? (IVPNService) iin : new Proxy(obj);
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = DESCRIPTOR;
         switch (code) {
            case TRANSACTION_startVPN:
               // No reply is written because Proxy sends this call one-way with a null reply
               // Parcel.
               data.enforceInterface(descriptor);
               this.startVPN();
               return true;
            case TRANSACTION_stopVPN:
               data.enforceInterface(descriptor);
               this.stopVPN();
               // stopVPN is the only call that waits for a reply. Writing no exception here lets
               // the Proxy's readException return normally.
               reply.writeNoException();
               return true;
            case TRANSACTION_registerCallback: {
               data.enforceInterface(descriptor);
               // A null binder yields a null listener. A binder from another process is wrapped in
               // a listener proxy.
               IConnectionStateListener _arg0 = IConnectionStateListener.Stub.asInterface(data.readStrongBinder());
               this.registerCallback(_arg0);
               return true;
            }
            case TRANSACTION_unregisterCallback: {
               data.enforceInterface(descriptor);
               IConnectionStateListener _arg0 = IConnectionStateListener.Stub.asInterface(data.readStrongBinder());
               this.unregisterCallback(_arg0);
               return true;
            }
            // Answers descriptor queries from Binder with this interface's name.
            case INTERFACE_TRANSACTION:
               reply.writeString(descriptor);
               return true;
            default:
               // Any code not listed here falls back to Binder's own handling.
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * The default can be set only once. A second call throws even when impl is null, and a null
       * impl on the first call returns false and stores nothing.
       */
      public static boolean setDefaultImpl(IVPNService impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static IVPNService getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      private static class Proxy implements IVPNService {
         /**
          * Shared by every Proxy in the process and used only when transact returns false.
          */
         public static IVPNService sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         @Override
         public void startVPN() throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // FLAG_ONEWAY makes the call one-way, so this returns without waiting for the service.
               // The default impl runs only if the remote did not handle the code.
               boolean _status = this.mRemote.transact(TRANSACTION_startVPN, _data, null, IBinder.FLAG_ONEWAY);
               if (_status || Stub.getDefaultImpl() == null) {
                  return;
               }

               Stub.getDefaultImpl().startVPN();
            } finally {
               // Returning the Parcel to the pool in finally means it is released even if transact
               // or the fallback throws.
               _data.recycle();
            }
         }

         @Override
         public void stopVPN() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // Flags 0 block until the service replies. readException rethrows any exception the
               // service wrote into the reply.
               boolean _status = this.mRemote.transact(TRANSACTION_stopVPN, _data, _reply, 0);
               if (_status || Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  return;
               }

               Stub.getDefaultImpl().stopVPN();
            } finally {
               // Both Parcels are recycled, because this call obtains a reply Parcel as well.
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void registerCallback(IConnectionStateListener cb) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // A null callback is sent as a null binder, which onTransact turns back into a null
               // listener.
               _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
               boolean _status = this.mRemote.transact(TRANSACTION_registerCallback, _data, null, IBinder.FLAG_ONEWAY);
               if (_status || Stub.getDefaultImpl() == null) {
                  return;
               }

               Stub.getDefaultImpl().registerCallback(cb);
            } finally {
               _data.recycle();
            }
         }

         @Override
         public void unregisterCallback(IConnectionStateListener cb) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
               boolean _status = this.mRemote.transact(TRANSACTION_unregisterCallback, _data, null, IBinder.FLAG_ONEWAY);
               if (_status || Stub.getDefaultImpl() == null) {
                  return;
               }

               Stub.getDefaultImpl().unregisterCallback(cb);
            } finally {
               _data.recycle();
            }
         }
      }
   }

   /**
    * Every method does nothing and asBinder returns null, so an instance has no binder behind it.
    */
   public static class Default implements IVPNService {
      @Override
      public void startVPN() throws RemoteException {
      }

      @Override
      public void stopVPN() throws RemoteException {
      }

      @Override
      public void registerCallback(IConnectionStateListener cb) throws RemoteException {
      }

      @Override
      public void unregisterCallback(IConnectionStateListener cb) throws RemoteException {
      }

      @Override
      public IBinder asBinder() {
         return null;
      }
   }
}
