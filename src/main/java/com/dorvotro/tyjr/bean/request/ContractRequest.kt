/*
 * An open base class whose fields RequestContractBean and RequestLeaseContractBean both inherit.
 * Code that fills in the shared terms, prices, customer and house can therefore work on a
 * ContractRequest, whichever kind of contract it is. Gson writes inherited fields together with a
 * subclass's own, so every field here goes into the body of the agency add and update calls and
 * the lease add and update calls.
 */
package com.dorvotro.tyjr.bean.request

/**
 * What the agency and lease contract forms send alike: terms, prices, the customer and the house.
 * memberId -1 means no customer chosen yet.
 */
open class ContractRequest {
    var contractType: Int = 0
    var signType: Int = 0
    var signTime: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var rentBranch: Double = 0.0
    var rentPric: Double = 0.0
    var hygienePric: Double = 0.0
    var managePric: Double = 0.0
    var heatingPric: Double = 0.0
    var servicePric: Double = 0.0
    var otherPric: Double = 0.0
    var firstPric: Double = 0.0
    /**
     * The default is -1, not 0, as the marker for no customer chosen yet, so test this field
     * against -1.
     */
    var memberId: Int = -1
    var name: String? = null
    var memberName: String? = null
    var phoneNo: String? = null
    var gender: Int = 0
    var nation: String? = null
    var identity: String? = null
    var telephone: String? = null
    var classification: String? = null
    var company: String? = null
    var source: String? = null
    var accountNo: String? = null
    var storeNo: String? = null
    var type: String? = null
    var status: Int = 0
    var address: String? = null
    /**
     * These address ids are Int here, while Row and RequestTZBean hold them as String, so copying
     * from a ledger entry needs a conversion.
     */
    var buildingId: Int = 0
    var edificeId: Int = 0
    var unitId: Int = 0
    var flowerId: Int = 0
    var familyId: Int = 0
    var edificeName: String? = null
    var unitName: String? = null
    var flowerName: String? = null
    var familyName: String? = null
    var companyId: Int = 0
    var companyName: String? = null
    var storeId: String? = null
    var storeName: String? = null
    var masterBroker: String? = null
    var slaveBroker: String? = null
    var rentalWay: String? = null
    var lockType: String? = null
    var quality: String? = null
    var description: String? = null
}
