/*
 * Exposes a Kotlin Function1 as a Predicate so it can be passed to Java APIs; test requires the
 * function to return a Boolean.
 */
package com.veltanix.file.manager.explorer.utils.file.net;

import kotlin.jvm.functions.Function1;

import java.util.function.Predicate;

public final class NetFileSelector implements Predicate{

   public final Function1 function;

   public NetFileSelector(Function1 function){
      super();
      this.function=function;
   }

   @Override
   public final boolean test(Object obj){
      return (Boolean) this.function.invoke(obj);
   }
}
