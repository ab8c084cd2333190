// Stand-in for the Netmera SDK (not the real one).
package com.netmera.events

import com.netmera.NetmeraEvent

class NetmeraEventLogin(userId: String) : NetmeraEvent("login", "userId", userId)

class NetmeraEventRegister(userId: String) : NetmeraEvent("register", "userId", userId)

class NetmeraEventCategoryView(id: String, name: String) : NetmeraEvent("categoryView", "id", id, "name", name)

class NetmeraEventSearch(query: String, resultCount: Int) : NetmeraEvent("search", "query", query, "resultCount", resultCount)
