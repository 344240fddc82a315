/*
 * Holds one student's login record and moves it between Android components through a Parcel.
 * writeToParcel writes the six string fields and the Parcel constructor reads them back in the
 * same order, so the two must change together. CREATOR is what Android uses to rebuild instances
 * and arrays from a Parcel.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModel implements Parcelable {

    public String loginId, studentId, studentName, className, sectionName, institutionName;

    public LoginModel() {
    }

    protected LoginModel(Parcel in) {
        loginId = in.readString();
        studentId = in.readString();
        studentName = in.readString();
        className = in.readString();
        sectionName = in.readString();
        institutionName = in.readString();
    }

    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(loginId);
        parcel.writeString(studentId);
        parcel.writeString(studentName);
        parcel.writeString(className);
        parcel.writeString(sectionName);
        parcel.writeString(institutionName);
    }

}
