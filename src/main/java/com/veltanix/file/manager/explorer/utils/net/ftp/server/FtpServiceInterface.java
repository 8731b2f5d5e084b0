/*
 * Carries calls between an FTP service and its clients over Binder. A client wraps the service's
 * IBinder in the proxy and calls getEntity, isRunning, setCallback or unregisterCallback; each
 * call writes the interface token and its arguments into a parcel and transacts with a numeric
 * code. On the service side the stub checks the token, runs the matching method on the FtpService
 * binder, and writes a no-exception marker followed by any result. Callbacks travel as binders and
 * are turned back into callback objects on arrival.
 */
package com.veltanix.file.manager.explorer.utils.net.ftp.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the FTP service. Stub and proxy must agree on the codes: 1 getEntity, 2
 * isRunning, 3 setCallback, 4 unregisterCallback.
 */
public interface FtpServiceInterface extends IInterface{

   /**
    * isRunning and unregisterCallback declare no RemoteException, so the proxy rethrows binder
    * failures from them unchecked.
    */
   boolean isRunning();

   FtpEntity getEntity()throws RemoteException;

   void setCallback(FtpCallbackInterface ftpServiceCallback)throws RemoteException;

   void unregisterCallback(FtpCallbackInterface aidlInterface);

    abstract class FtpServiceStub extends Binder implements FtpServiceInterface{

       public static final int defaultFlags = 0;

       public FtpServiceStub() {
         super();
         // The stub registers itself under the service descriptor, which the proxy writes as its
         // interface token and each case below enforces.
         this.attachInterface(this, "com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
      }

      @Override
      public final IBinder asBinder() {
         return this;
      }

      @Override
      public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // The stub casts itself to FtpService.FtpServiceBinder. Any other subclass throws
         // ClassCastException when a call arrives.
         switch(code){
            case 1:
               data.enforceInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
               FtpEntity ftpEntity = ((FtpService.FtpServiceBinder)this).getEntity();
               reply.writeNoException();
               // A leading int marks presence: 1 followed by the entity's parcel form, or 0 alone
               // for null, which the proxy reads back as null.
               if(ftpEntity != null) {
                  reply.writeInt(1);
                  ftpEntity.writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case 2:
               data.enforceInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
               boolean running = ((FtpService.FtpServiceBinder)this).isRunning();
               reply.writeNoException();
               // The boolean travels as an int, 1 or 0, and the proxy treats any non-zero value as
               // true.
               reply.writeInt(running?1:0);
               return true;
            case 3:
               data.enforceInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
               FtpCallbackInterface callback = null;
               // A null binder leaves callback null, so setCallback receives null.
               IBinder callbackBinder = data.readStrongBinder();
               if(callbackBinder != null) {
                  // When the callback stub lives in this process, the lookup returns it directly;
                  // otherwise the binder is wrapped in a proxy that forwards calls back to the
                  // client.
                  IInterface localInterface = callbackBinder.queryLocalInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceCallbackAidlInterface");
                  if(localInterface != null && localInterface instanceof FtpCallbackInterface) {
                     callback = (FtpCallbackInterface)localInterface;
                  } else {
                     callback = new FtpCallbackInterface.FtpCallbackStub.FtpCallbackProxy(callbackBinder);
                  }
               }

               // stores the callback directly on the owning service
               ((FtpService.FtpServiceBinder)this).setCallback(callback);
               reply.writeNoException();
               return true;
            case 4:
               data.enforceInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
               // This uses the same conversion as setCallback: a local callback arrives as the
               // same object that was registered, whereas a remote one arrives as a new proxy over
               // its binder.
               FtpCallbackInterface registered = null;
               IBinder registeredBinder = data.readStrongBinder();
               if(registeredBinder != null) {
                  IInterface localInterface = registeredBinder.queryLocalInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceCallbackAidlInterface");
                  if(localInterface != null && localInterface instanceof FtpCallbackInterface) {
                     registered = (FtpCallbackInterface)localInterface;
                  } else {
                     registered = new FtpCallbackInterface.FtpCallbackStub.FtpCallbackProxy(registeredBinder);
                  }
               }

               ((FtpService.FtpServiceBinder)this).unregisterCallback(registered);
               reply.writeNoException();
               return true;
            // This code asks for the descriptor; the reply carries the string without a
            // no-exception marker.
            case 1598968902:
               reply.writeString("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
               return true;
         }

         // Any other code goes to Binder's default handling.
         return super.onTransact(code, data, reply, flags);
      }

      public static final class FtpServiceProxy implements FtpServiceInterface{

         /**
          * remote is the service's binder; every call transacts on it and asBinder returns it.
          */
         public final IBinder remote;

         public FtpServiceProxy(IBinder remote){
            super();
            this.remote=remote;
         }

         @Override
         public boolean isRunning(){
            // The outer try routes any throwable, including the RemoteException this method cannot
            // declare, through sneakyThrow.
            try{
               Parcel data=Parcel.obtain();
               Parcel reply=Parcel.obtain();
               try{
                  data.writeInterfaceToken("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
                  // a failed transaction still falls through to readException
                  if(!this.remote.transact(2,data,reply,0)){
                     int ignored=FtpServiceStub.defaultFlags;
                  }
                  // readException must come before readInt because the stub writes the
                  // no-exception marker first; reading in another order would misparse the reply.
                  reply.readException();
                  return reply.readInt()!=0;
               }finally{
                  reply.recycle();
                  data.recycle();
               }
            }catch(Throwable throwable){
               throw sneakyThrow(throwable);
            }
         }

         @Override
         public FtpEntity getEntity() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
               if (!this.remote.transact(1, data, reply, 0)) {
                  int ignored = FtpServiceStub.defaultFlags;
               }
               reply.readException();
               // Example: a reply of 0 yields null without touching CREATOR, while a reply of 1 is
               // followed by the entity's fields, which CREATOR reads back.
               return reply.readInt() != 0 ? FtpEntity.CREATOR.createFromParcel(reply) : null;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setCallback(FtpCallbackInterface callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
               // A null callback is sent as a null binder, which the stub turns back into a null
               // callback.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.remote.transact(3, data, reply, 0)) {
                  int ignored = FtpServiceStub.defaultFlags;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void unregisterCallback(FtpCallbackInterface aidlInterface) {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();
               try {
                  data.writeInterfaceToken("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface");
                  // The callback is identified by its binder; a null callback is sent as a null
                  // binder.
                  data.writeStrongBinder(aidlInterface != null ? aidlInterface.asBinder() : null);
                  if (!this.remote.transact(4, data, reply, 0)) {
                     int ignored = FtpServiceStub.defaultFlags;
                  }
                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }
            } catch (Throwable throwable) {
               throw sneakyThrow(throwable);
            }

         }

         // rethrows any throwable without declaring it
         private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast compiles because T is inferred at the call site. At runtime the
            // original throwable propagates unchanged, and the declared RuntimeException return is
            // never produced.
            throw (T) thrown;
         }
      }
   }
}
