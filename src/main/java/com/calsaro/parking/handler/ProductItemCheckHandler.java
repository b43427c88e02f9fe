/*
 * Callback receiving the ParkProductItem that was checked in a product list.
 */
package com.calsaro.parking.handler;

import com.calsaro.parking.objects.ParkProductItem;

public interface ProductItemCheckHandler {
    public void OnProductItemChecked(ParkProductItem parkProductItem);
}
