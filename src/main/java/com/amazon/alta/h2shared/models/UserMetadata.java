package com.amazon.alta.h2shared.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The UserMetadata model to store all the available
 * user metadata currently being stored in the Cloud.
 */
public class UserMetadata implements Parcelable {

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Construct a new UserMetadata with all attributes.
     *
     * The role and userExperience must not be null; all other attributes may be null.
     *
     * @param role the {@link HouseholdRole} of this user
     * @param userExperience the {@link UserExperience} of this user
     * @param name the name of this user
     * @param emailAddress the user's email address
     * @param iconUrl the user's icon URl
     * @param iconPath the path where the local icon for this user exists
     * @param gender the user's gender
     * @param birthdate the user's birthdate
     */
    public UserMetadata(final HouseholdRole role,
                        final UserExperience userExperience,
                        final String name,
                        final String emailAddress,
                        final String iconUrl,
                        final String iconPath,
                        final Gender gender,
                        final Birthdate birthdate) {
        // Role and experience are required. Every other field may stay null, and equals and
        // hashCode treat two nulls as matching.
        if (role == null) {
            throw new IllegalArgumentException("Cannot create a UserMetadata with a null role.");
        }
        if (userExperience == null) {
            throw new IllegalArgumentException("Cannot create a UserMetadata with a null userExperience.");
        }

        mRole = role;
        mUserExperience = userExperience;
        mName = name;
        mEmail = emailAddress;
        mIconUrl = iconUrl;
        mIconPath = iconPath;
        mGender = gender;
        mBirthdate = birthdate;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every later field. This path does not apply the null checks on role and
     * experience.
     */
    protected UserMetadata(final Parcel in) {
        mRole = in.readParcelable(HouseholdRole.class.getClassLoader());
        mUserExperience = in.readParcelable(UserExperience.class.getClassLoader());
        mName = in.readString();
        mEmail = in.readString();
        mIconUrl = in.readString();
        mIconPath = in.readString();
        mGender = in.readParcelable(Gender.class.getClassLoader());
        mBirthdate = in.readParcelable(Birthdate.class.getClassLoader());
    }

    /**
     * @return a copy of the user metadata.
     */
    public UserMetadata copy() {
        // The same Gender and Birthdate references are shared with the original rather than
        // duplicated.
        final UserMetadata userMetadataCopy = new UserMetadata(mRole,
                                                               mUserExperience,
                                                               mName,
                                                               mEmail,
                                                               mIconUrl,
                                                               mIconPath,
                                                               mGender,
                                                               mBirthdate);
        return userMetadataCopy;
    }

    /**
     * Sets this metadata object to the contents of the passed in user metadata.
     *
     * @param userMetadata the {@link UserMetadata} which will replace this objects contents.
     */
    public void setUserMetadata(final UserMetadata userMetadata) {
        // A null argument throws NullPointerException. Fields are replaced in this order, so a
        // null role or experience in the source throws at that setter with the earlier fields
        // already replaced.
        setRole(userMetadata.getRole());
        setUserExperience(userMetadata.getUserExperience());
        setName(userMetadata.getName());
        setEmail(userMetadata.getEmail());
        setIconRemoteLocation(userMetadata.getIconRemoteLocation());
        setIconPath(userMetadata.getIconPath());
        setGender(userMetadata.getGender());
        setBirthdate(userMetadata.getBirthdate());
    }

    /**
     * @return the {@link HouseholdRole} of this user
     */
    public HouseholdRole getRole() {
        return mRole;
    }

    /**
     * Sets the {@link HouseholdRole} for this user.
     *
     * @param role the role to be assigned to this user
     */
    public void setRole(final HouseholdRole role) {
        // Same rule as the constructor, so role can only become null through the parcel
        // constructor.
        if (role == null) {
            throw new IllegalArgumentException("Cannot create a UserMetadata with a null role.");
        }
        mRole = role;
    }

    /**
     * @return the {@link UserExperience} of this user
     */
    public UserExperience getUserExperience() {
        return mUserExperience;
    }

    /**
     * Sets the {@link UserExperience} for this user.
     *
     * @param userExperience userExperience of this user
     */
    public void setUserExperience(final UserExperience userExperience) {
        if (userExperience == null) {
            throw new IllegalArgumentException("Cannot create a UserMetadata with a null userExperience.");
        }
        mUserExperience = userExperience;
    }

    /**
     * @return the name of this user
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the name for this user.
     *
     * @param name the name to be assigned to this user
     */
    public void setName(final String name) {
        mName = name;
    }

    /**
     * @return the email address of the user
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * Sets the user email address.
     *
     * @param email the email address
     */
    public void setEmail(final String email) {
        mEmail = email;
    }

    /**
     * @return the user icon url location
     */
    public String getIconRemoteLocation() {
        return mIconUrl;
    }

    /**
     * Sets the user icon url.
     *
     * @param iconRemoteLocation the user icon url
     */
    public void setIconRemoteLocation(final String iconRemoteLocation) {
        mIconUrl = iconRemoteLocation;
    }

    /**
     * @return the path where the user icon exists
     */
    public String getIconPath() {
        return mIconPath;
    }

    /**
     * Sets the local path where the icon for this user is stored.
     *
     * @param iconPath the path where the icon exists.
     */
    public void setIconPath(final String iconPath) {
        mIconPath = iconPath;
    }

    /**
     * @return the gender of this user
     */
    public Gender getGender() {
        return mGender;
    }

    /**
     * Sets the {@link Gender} for this user.
     *
     * @param gender the gender to be assigned to this user
     */
    public void setGender(final Gender gender) {
        mGender = gender;
    }

    /**
     * @return the birthdate of this user
     */
    public Birthdate getBirthdate() {
        return mBirthdate;
    }

    /**
     * Sets the birthdate for this user.
     *
     * @param birthdate the birthdate assigned to this user
     */
    public void setBirthdate(final Birthdate birthdate) {
        mBirthdate = birthdate;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This order is the layout read by UserMetadata(Parcel); keep both in step.
        dest.writeParcelable(mRole, flags);
        dest.writeParcelable(mUserExperience, flags);
        dest.writeString(mName);
        dest.writeString(mEmail);
        dest.writeString(mIconUrl);
        dest.writeString(mIconPath);
        dest.writeParcelable(mGender, flags);
        dest.writeParcelable(mBirthdate, flags);
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields that equals compares, so equal objects always hash equally.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mBirthdate == null) ? 0 : mBirthdate.hashCode());
        result = prime * result + ((mEmail == null) ? 0 : mEmail.hashCode());
        result = prime * result + ((mGender == null) ? 0 : mGender.hashCode());
        result = prime * result + ((mIconPath == null) ? 0 : mIconPath.hashCode());
        result = prime * result + ((mIconUrl == null) ? 0 : mIconUrl.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mRole == null) ? 0 : mRole.hashCode());
        result = prime * result + ((mUserExperience == null) ? 0 : mUserExperience.hashCode());
        return result;
    }

    /**
     * Calculate a hash code of this object without the user icon path.
     *
     * @return A hash code representation of this user metadata object.
     */
    public int cloudHashCode() {
        // Leaves out mIconPath, the local icon location. Two records differing only in where the
        // icon is stored on this device give the same value. Reordering the fields changes every
        // result.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mBirthdate == null) ? 0 : mBirthdate.hashCode());
        result = prime * result + ((mEmail == null) ? 0 : mEmail.hashCode());
        result = prime * result + ((mGender == null) ? 0 : mGender.hashCode());
        result = prime * result + ((mIconUrl == null) ? 0 : mIconUrl.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mRole == null) ? 0 : mRole.hashCode());
        result = prime * result + ((mUserExperience == null) ? 0 : mUserExperience.hashCode());
        return result;
    }

    @SuppressWarnings({"PMD.CyclomaticComplexity", "PMD.NPathComplexity", "PMD.ExcessiveMethodLength"})
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes exactly means a subclass instance never equals a plain UserMetadata,
        // even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final UserMetadata other = (UserMetadata) obj;

        if (mBirthdate == null) {
            if (other.mBirthdate != null) {
                return false;
            }
        } else if (!mBirthdate.equals(other.mBirthdate)) {
            return false;
        }
        if (mEmail == null) {
            if (other.mEmail != null) {
                return false;
            }
        } else if (!mEmail.equals(other.mEmail)) {
            return false;
        }
        if (mGender != other.mGender) {
            return false;
        }
        if (mIconPath == null) {
            if (other.mIconPath != null) {
                return false;
            }
        } else if (!mIconPath.equals(other.mIconPath)) {
            return false;
        }
        if (mIconUrl == null) {
            if (other.mIconUrl != null) {
                return false;
            }
        } else if (!mIconUrl.equals(other.mIconUrl)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mRole == null) {
            if (other.mRole != null) {
                return false;
            }
        } else if (!mRole.equals(other.mRole)) {
            return false;
        }
        if (mUserExperience == null) {
            if (other.mUserExperience != null) {
                return false;
            }
        } else if (!mUserExperience.equals(other.mUserExperience)) {
            return false;
        }
        return true;
    }

    /**
     * The creator used to create a UserMetadata from a parcelable.
     */
    public static final Creator<UserMetadata> CREATOR = new Creator<UserMetadata>() {
        @Override
        public UserMetadata createFromParcel(final Parcel in) {
            return new UserMetadata(in);
        }

        @Override
        public UserMetadata[] newArray(final int size) {
            return new UserMetadata[size];
        }
    };

    /**
     * The User Role associated with this user.
     */
    private HouseholdRole mRole;

    /**
     * The user experience for the user.
     */
    private UserExperience mUserExperience;

    /**
     * The user name associated with this user.
     */
    private String mName;

    /**
     * The user email address.
     */
    private String mEmail;

    /**
     * The remote url for the user icon.
     */
    private String mIconUrl;

    /**
     * The local path where the user icon is stored.
     */
    private String mIconPath;

    /**
     * The Gender of the user.
     */
    private Gender mGender;

    /**
     * The Birthdate of the user.
     */
    private Birthdate mBirthdate;
}
