/*
 * Entity kinds whose references can be listed, each holding three table column indices that
 * ReferenceColumnListener uses.
 */
package com.ralvano.ui.references;

public enum ReferenceKind
{
   /**
    * For Service, the id is read from model column 0, counts are matched at column 14 and the
    * renderer goes on view column 12.
    */
   Service(0, 14, 12),
   Constant(0, 3, 2),
   Datastore(0, 4, 3),
   Plugin(0, 4, 3),
   Permission(0, 3, 2),
   Translator(0, 5, 4);

   private ReferenceKind(int base, int limit, int reserve)
   {
      this.base    = base   ;
      this.limit   = limit  ;
      this.reserve = reserve;
   }


   public final int getBase   () { return base   ; }
   public final int getLimit  () { return limit  ; }
   public final int getReserve() { return reserve; }


   private int base, limit, reserve;
}
