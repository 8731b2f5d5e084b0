/*
 * Defines the Binder callback through which the FTP service reports that it started, with an
 * address, or stopped, with a message. The stub receives calls on the callback side and routes
 * codes 1 and 2 to its abstract onStarted and onStopped, while the proxy wraps a remote IBinder
 * and sends the same codes. Both sides use the same descriptor string: the proxy writes it as an
 * interface token and the stub checks it, so a mismatched caller is rejected before any string is
 * read.
 */
package com.veltanix.file.manager.explorer.utils.net.ftp.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FtpCallbackInterface extends IInterface{

   void onStarted(String address)throws RemoteException;

   void onStopped(String msg)throws RemoteException;

   abstract class FtpCallbackStub extends Binder implements FtpCallbackInterface{

    public static final int defaultFlags = 0;

    public FtpCallbackStub() {
      // Attaching under this descriptor lets queryLocalInterface on the service side return this
      // object directly when caller and callee share a process, skipping the proxy.
      attachInterface(this, "com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceCallbackAidlInterface");
   }

    @Override
    public final IBinder asBinder() {
      return this;
   }

    /**
     * The stub dispatches incoming calls to its own onStarted and onStopped.
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if(code != 1) {
         if(code != 2) {
            // For this code the stub answers with its descriptor string and needs no interface
            // token.
            if(code == 1598968902) {
               reply.writeString("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceCallbackAidlInterface");
               return true;
            } else {
               // Unknown codes fall through to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            data.enforceInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceCallbackAidlInterface");
            this.onStopped(data.readString());
            reply.writeNoException();
            return true;
         }
      } else {
         data.enforceInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceCallbackAidlInterface");
         this.onStarted(data.readString());
         reply.writeNoException();
         return true;
      }
   }

   public static final class FtpCallbackProxy implements FtpCallbackInterface{

     public final IBinder remote;

     public FtpCallbackProxy(IBinder remote) {
       super();
       this.remote = remote;
     }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public void onStarted(String data) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          request.writeInterfaceToken("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceCallbackAidlInterface");
          request.writeString(data);
          // readException then rethrows any exception the remote side recorded in the reply.
          if (!this.remote.transact(1, request, reply, 0)) {
            int ignored = FtpCallbackStub.defaultFlags;
          }
          reply.readException();
        } finally {
          // Both parcels come from a pool and are returned to it in finally, even when the
          // transaction throws.
          reply.recycle();
          request.recycle();
        }
      }

      @Override
      public void onStopped(String msg) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          request.writeInterfaceToken("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceCallbackAidlInterface");
          request.writeString(msg);
          if (!this.remote.transact(2, request, reply, 0)) {
            int ignored = FtpCallbackStub.defaultFlags;
          }
          reply.readException();
        } finally {
          reply.recycle();
          request.recycle();
        }

      }
   }
   }
}
