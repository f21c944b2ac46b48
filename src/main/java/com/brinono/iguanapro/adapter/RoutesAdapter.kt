package com.brinono.iguanapro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.holder.RouteDataHolder
import com.brinono.iguanapro.holder.RouteViewHolder
import com.brinono.iguanapro.model.MobileRoute

class RoutesAdapter(
   private val routes: List<MobileRoute>,
   private val context: Context,
   private val routeActions: RouteViewHolder.RouteActions) :
   RecyclerView.Adapter<RouteViewHolder>() {

   private val routeDataHolderList = mutableListOf<RouteDataHolder>()

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
      return RouteViewHolder(
            LayoutInflater.from(context).inflate(R.layout.route, parent, false),
            routeActions)
   }

   override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
      holder.initializeData(createRouteDataHolder(position))
   }

   override fun getItemCount(): Int {
      return routes.size
   }

   /**
    * Reuses the RouteDataHolder built on an earlier bind of the same position. New holders are
    * only appended when their position is the next cache index, so a cache index always equals
    * its position. The cache is never cleared.
    */
   private fun createRouteDataHolder(position: Int): RouteDataHolder {
      val route = routes[position]

      var routeDataHolder = if (position < routeDataHolderList.size) {
         routeDataHolderList[position]
      } else {
         null
      }
      if (routeDataHolder == null) {
         routeDataHolder = RouteDataHolder(route, context)
         if (position == routeDataHolderList.size) routeDataHolderList.add(routeDataHolder)
      }
      return routeDataHolder
   }
}
