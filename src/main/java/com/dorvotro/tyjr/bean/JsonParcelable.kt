/*
 * writeToParcel stores the whole bean as one Gson JSON string, and JsonCreator reads that string
 * back as the class it was built with.
 */
package com.dorvotro.tyjr.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A bean that goes into a Bundle as one Gson JSON string; its CREATOR is a [JsonCreator].
 */
abstract class JsonParcelable : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0
}

class JsonCreator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
    /**
     * This must read exactly the one string that writeToParcel wrote, and nothing more.
     */
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int) = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
}
