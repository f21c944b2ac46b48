/*
 * Lists the three categories a BillDetail's type can take.
 */
package com.brinono.iguanapro.billing.model

enum class BillType {
  SERVICE,
  ADDITIONAL,
  MATERIALS
}
