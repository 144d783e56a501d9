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
      private static final String DESCRIPTOR = "com.lanlevio.basevpn.IVPNService";
      static final int TRANSACTION_startVPN = 1;
      static final int TRANSACTION_stopVPN = 2;
      static final int TRANSACTION_registerCallback = 3;
      static final int TRANSACTION_unregisterCallback = 4;

      public Stub() {
         this.attachInterface(this, "com.lanlevio.basevpn.IVPNService");
      }

      /**
       * Returns null for a null binder. A binder from the same process yields the local Stub
       * itself, so calls skip parceling; any other binder gets wrapped in a Proxy.
       */
      public static IVPNService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.lanlevio.basevpn.IVPNService");
            return (IVPNService)(iin != null && iin instanceof IVPNService ? (IVPNService)iin : new IVPNService.Stub.Proxy(obj));
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = "com.lanlevio.basevpn.IVPNService";
         switch (code) {
            case 1:
               // Throws SecurityException unless the caller's Proxy wrote this same token with
               // writeInterfaceToken.
               data.enforceInterface(descriptor);
               this.startVPN();
               return true;
            case 2:
               data.enforceInterface(descriptor);
               this.stopVPN();
               // stopVPN is the only two-way call. Proxy.stopVPN calls readException on this
               // reply, so the reply must start with this marker.
               reply.writeNoException();
               return true;
            case 3: {
               data.enforceInterface(descriptor);
               // A null callback sent by the Proxy comes back out of asInterface as null. The
               // implementation must accept it.
               IConnectionStateListener _arg0 = com.lanlevio.basevpn.IConnectionStateListener.Stub.asInterface(data.readStrongBinder());
               this.registerCallback(_arg0);
               return true;
            }
            case 4: {
               data.enforceInterface(descriptor);
               IConnectionStateListener _arg0 = com.lanlevio.basevpn.IConnectionStateListener.Stub.asInterface(data.readStrongBinder());
               this.unregisterCallback(_arg0);
               return true;
            }
            // The caller asks for the interface name; it is answered with the descriptor string
            // and needs no interface token.
            case 1598968902:
               reply.writeString(descriptor);
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * The fallback can be set only once; a second non-null call throws. A null impl is ignored
       * and returns false.
       */
      public static boolean setDefaultImpl(IVPNService impl) {
         if (IVPNService.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            IVPNService.Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static IVPNService getDefaultImpl() {
         return IVPNService.Stub.Proxy.sDefaultImpl;
      }

      private static class Proxy implements IVPNService {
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
            return "com.lanlevio.basevpn.IVPNService";
         }

         @Override
         public void startVPN() throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lanlevio.basevpn.IVPNService");
               // Flag 1 makes the call one-way, so this returns without waiting for the service.
               // The default impl runs only if the remote did not handle the code.
               boolean _status = this.mRemote.transact(1, _data, null, 1);
               if (_status || IVPNService.Stub.getDefaultImpl() == null) {
                  return;
               }

               IVPNService.Stub.getDefaultImpl().startVPN();
            } finally {
               _data.recycle();
            }
         }

         @Override
         public void stopVPN() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lanlevio.basevpn.IVPNService");
               // Flag 0 blocks until the service replies. readException rethrows any exception the
               // service wrote into the reply.
               boolean _status = this.mRemote.transact(2, _data, _reply, 0);
               if (_status || IVPNService.Stub.getDefaultImpl() == null) {
                  _reply.readException();
                  return;
               }

               IVPNService.Stub.getDefaultImpl().stopVPN();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void registerCallback(IConnectionStateListener cb) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lanlevio.basevpn.IVPNService");
               _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
               boolean _status = this.mRemote.transact(3, _data, null, 1);
               if (_status || IVPNService.Stub.getDefaultImpl() == null) {
                  return;
               }

               IVPNService.Stub.getDefaultImpl().registerCallback(cb);
            } finally {
               _data.recycle();
            }
         }

         @Override
         public void unregisterCallback(IConnectionStateListener cb) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lanlevio.basevpn.IVPNService");
               _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
               boolean _status = this.mRemote.transact(4, _data, null, 1);
               if (_status || IVPNService.Stub.getDefaultImpl() == null) {
                  return;
               }

               IVPNService.Stub.getDefaultImpl().unregisterCallback(cb);
            } finally {
               _data.recycle();
            }
         }
      }
   }

   /**
    * No-op implementation. asBinder returns null, so this must not be passed where a binder is
    * required.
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
