/*
 * Holds the four string fields of an upload token, filled from JSON by Gson through the
 * SerializedName keys and able to travel through a Parcel. The Parcel constructor and
 * writeToParcel move the fields in one fixed order, and a null read from a parcel becomes an empty
 * string. Equality and hashing cover all four fields.
 */
package com.galrovio.transfer.upload.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadToken implements Parcelable {

  @SerializedName("securityToken")
  public final String securityToken;

  @SerializedName("accessKeySecret")
  public final String accessKeySecret;

  @SerializedName("accessKeyId")
  public final String accessKeyId;

  @SerializedName("expiration")
  public final String expiration;

  /**
   * Each argument must be non-null or this throws; the no-argument and masked constructors pass
   * empty strings instead.
   */
  public UploadToken(
      String accessKeyId, String securityToken, String accessKeySecret, String expiration) {
    Intrinsics.checkNotNullParameter(accessKeyId, "accessKeyId");
    Intrinsics.checkNotNullParameter(securityToken, "securityToken");
    Intrinsics.checkNotNullParameter(accessKeySecret, "accessKeySecret");
    Intrinsics.checkNotNullParameter(expiration, "expiration");

    this.accessKeyId = accessKeyId;
    this.securityToken = securityToken;
    this.accessKeySecret = accessKeySecret;
    this.expiration = expiration;
  }

  /**
   * Reads in the same order that writeToParcel writes, so reordering either side would swap
   * fields. The parcel null check runs only after the reads, because the call to this(...) must
   * come first.
   */
  public UploadToken(Parcel parcel) {
    this(
        orEmpty(parcel.readString()),
        orEmpty(parcel.readString()),
        orEmpty(parcel.readString()),
        orEmpty(parcel.readString()));
    Intrinsics.checkNotNullParameter(parcel, "parcel");
  }

  /**
   * Maps a null from Parcel.readString to an empty string so the non-null checks in the main
   * constructor pass.
   */
  private static String orEmpty(String value) {
    return value == null ? "" : value;
  }

  public static final CREATOR CREATOR = new CREATOR(null);

  public static final class CREATOR implements Parcelable.Creator<UploadToken> {

    public CREATOR() {
    }

    @Override
    public UploadToken createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      return new UploadToken(parcel);
    }

    @Override
    public UploadToken[] newArray(int size) {
      return new UploadToken[size];
    }

    public CREATOR(DefaultConstructorMarker marker) {
      this();
    }
  }

  public final String getAccessKeyId() {
    return this.accessKeyId;
  }

  public final String getAccessKeySecret() {
    return accessKeySecret;
  }

  public final String getExpiration() {
    return expiration;
  }

  public final String getSecurityToken() {
    return this.securityToken;
  }

  /**
   * Mask 15 sets bits 1, 2, 4 and 8, so all four fields become empty strings and the passed nulls
   * are ignored.
   */
  public UploadToken() {
    this(null, null, null, null, 15, null);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");

    parcel.writeString(accessKeyId);
    parcel.writeString(securityToken);
    parcel.writeString(accessKeySecret);
    parcel.writeString(this.expiration);
  }

  /**
   * Each mask bit replaces one argument with an empty string: bit 1 accessKeyId, 2 securityToken,
   * 4 accessKeySecret, 8 expiration. For example, mask 5 empties accessKeyId and accessKeySecret
   * and keeps the other two.
   */
  public UploadToken(String accessKeyId, String securityToken, String accessKeySecret, String expiration, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? "" : accessKeyId,
            (mask & 2) != 0 ? "" : securityToken,
            (mask & 4) != 0 ? "" : accessKeySecret,
            (mask & 8) != 0 ? "" : expiration);
  }

  /**
   * The same instance is equal at once; otherwise another UploadToken is equal only when all four
   * fields match, and any other type is unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof UploadToken) {
        UploadToken token = (UploadToken) o;
        if (Intrinsics.areEqual(accessKeyId, token.accessKeyId)
            && Intrinsics.areEqual(securityToken, token.securityToken)
            && Intrinsics.areEqual(accessKeySecret, token.accessKeySecret)
            && Intrinsics.areEqual(expiration, token.expiration)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the hashes of accessKeyId, securityToken, accessKeySecret and expiration as ((a *
    // 31 + b) * 31 + c) * 31 + d, counting a null field as 0, so equal tokens hash alike.
    int result = (accessKeyId != null ? accessKeyId.hashCode() : 0) * 31;
    result = (result + (securityToken != null ? securityToken.hashCode() : 0)) * 31;
    result = (result + (accessKeySecret != null ? accessKeySecret.hashCode() : 0)) * 31;
    return result + (expiration != null ? expiration.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "UploadToken(accessKeyId=" + accessKeyId + ", securityToken=" + securityToken
        + ", accessKeySecret=" + accessKeySecret + ", expiration=" + expiration + ")";
  }
}
