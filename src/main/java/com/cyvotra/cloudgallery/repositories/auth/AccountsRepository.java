/*
 * Keeps sign-in state for the app's accounts in the platform AccountManager, with each stored
 * token passed through KeyStoreCipher and decrypted on read. addAccount creates the account with
 * profile user data, then stores refresh and access tokens as auth tokens, which the getters read
 * back with peekAuthToken; read failures come back as null rather than exceptions. Access-token
 * expiry lives in user data as a decimal string of epoch milliseconds, and setAccessToken also
 * stamps lastAuthenticatedTime. Companion.getRepository hands out a shared instance held only
 * weakly, and AccessToken and CGAccountCredentials carry token values between callers and the
 * store.
 */
package com.cyvotra.cloudgallery.repositories.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import app.keystore.KeyStoreCipher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Stores this app's accounts in the platform AccountManager under type com.cyvotra.cloudgallery.
 * Tokens are encrypted with KeyStoreCipher, while profile fields are kept as plain user data.
 */
public final class AccountsRepository {
    private final AccountManager accountManager;
    private final KeyStoreCipher encryptionService;

    public static final AccountsRepository.Companion Companion = new AccountsRepository.Companion();

    // For Kotlin callers, which cannot reach the Companion field.
    public static AccountsRepository getRepository(Context context) {
        return Companion.getRepository(context);
    }
    /**
     * Weak cache of the shared instance: it does not keep the repository alive, so once it is
     * collected the next getRepository call builds a new one; volatile makes a newly published
     * reference visible to other threads.
     */
    private static volatile WeakReference<AccountsRepository> INSTANCE;

    public static final String CLOUD_GALLERY_ACCOUNT_TYPE = "com.cyvotra.cloudgallery";
    /**
     * The methods below write and read these keys as literal strings, so a constant and its
     * literal must be changed together or stored data stops matching.
     */
    public static final String KEY_USER_DATA_EMAIL = "EMAIL";
    public static final String KEY_USER_DATA_PICTURE = "PICTURE";
    public static final String KEY_USER_DATA_FULL_NAME = "FULL_NAME";
    public static final String KEY_USER_DATA_LAST_AUTHENTICATED_TIME = "lastAuthenticatedTime";
    public static final String KEY_USER_DATA_BASE_ACCOUNT_NAME = "BASE_ACCOUNT_NAME";
    public static final String KEY_USER_DATA_BASE_ACCOUNT_TYPE = "BASE_ACCOUNT_TYPE";
    public static final String KEY_USER_DATA_ACCESS_TOKEN_EXPIRATION_TIME = "ACCESS_TOKEN_EXPIRATION_TIME";
    private static final String REFRESH_TOKEN_TYPE = "REFRESH_TOKEN_TYPE";
    private static final String ACCESS_TOKEN_TYPE = "ACCESS_TOKEN_TYPE";

    public final void addAccount(CGAccount cgAccount, CGAccountCredentials cgAccountCredentials) {
        if(cgAccount == null) {
            throw new NullPointerException("cgAccount");
        } else if(cgAccountCredentials == null) {
            throw new NullPointerException("cgAccountCredentials");
        } else {
            // CGAccount is itself an Account; the boolean from addAccountExplicitly is not
            // checked, so the user-data and token writes below run whether or not the account was
            // newly created.
            Account account = cgAccount;
            // The encrypted refresh token is set as the account password here and again as an auth
            // token below; getRefreshToken reads only the auth-token copy.
            this.accountManager.addAccountExplicitly(account, this.encryptionService.encrypt(cgAccountCredentials.getRefreshToken()), (Bundle)null);
            this.accountManager.setUserData(account, "EMAIL", cgAccount.getEmail());
            this.accountManager.setUserData(account, "FULL_NAME", cgAccount.getFullName());
            this.accountManager.setUserData(account, "PICTURE", cgAccount.getPicture());
            AccountManager manager = this.accountManager;
            Account baseAccount = cgAccount.getBaseAccount();
            // A missing base account stores null name and type; getAccountByName rebuilds the base
            // account only when both are present.
            String baseAccountName = baseAccount != null?baseAccount.name:null;
            manager.setUserData(account, "BASE_ACCOUNT_NAME", baseAccountName);
            manager = this.accountManager;
            baseAccount = cgAccount.getBaseAccount();
            String baseAccountType = baseAccount != null?baseAccount.type:null;
            manager.setUserData(account, "BASE_ACCOUNT_TYPE", baseAccountType);
            if(cgAccountCredentials.getRefreshToken() != null) {
                this.setRefreshToken(account, cgAccountCredentials.getRefreshToken());
            }

            // The access token is stored only when present; its expiry may be null, which
            // hasExpired later treats as expired.
            if(cgAccountCredentials.getAccessToken() != null) {
                this.setAccessToken(account, new AccessToken(cgAccountCredentials.getAccessToken(), cgAccountCredentials.getAccessTokenExpirationTime()));
            }

        }
    }

    public final AccessToken getAccessToken(Account account) {
        if(account == null) {
            throw new NullPointerException("account");
        }
        AccessToken accessToken = null;

        // Any exception here, for example the AccessToken constructor rejecting a null token or an
        // unparsable expiry string, is caught and yields null.
        try {
            String encryptedToken = this.accountManager.peekAuthToken(account, "ACCESS_TOKEN_TYPE");
            String bearerToken = this.encryptionService.decrypt(encryptedToken);
            Long expiration = this.getAccessTokenExpirationTime(account);
            accessToken = new AccessToken(bearerToken, expiration);
        } catch (Exception e) {
            // A missing or unreadable token yields no access token.
        }

        return accessToken;
    }

    public final Long getAccessTokenExpirationTime(Account account) {
        if(account == null) {
            throw new NullPointerException("account");
        } else {
            // The stored value is epoch milliseconds as text, so "1500" gives 1500L; no value
            // gives null, and non-numeric text throws NumberFormatException to the caller.
            String expirationTime = this.accountManager.getUserData(account, "ACCESS_TOKEN_EXPIRATION_TIME");
            return expirationTime != null?Long.valueOf(Long.parseLong(expirationTime)):null;
        }
    }

    /**
     * Used only by addAccount, which checks for null first.
     */
    private final void setRefreshToken(Account account, String refreshToken) {
        String encryptedToken = this.encryptionService.encrypt(refreshToken);
        this.accountManager.setAuthToken(account, "REFRESH_TOKEN_TYPE", encryptedToken);
    }

    public final String getRefreshToken(Account account) {
        if(account == null) {
            throw new NullPointerException("account");
        } else {
            String refreshToken = null;

            // As in getAccessToken, any failure reading or decrypting gives null.
            try {
                String encryptedToken = this.accountManager.peekAuthToken(account, "REFRESH_TOKEN_TYPE");
                refreshToken = this.encryptionService.decrypt(encryptedToken);
            } catch (Exception e) {
                // A missing or unreadable token yields no refresh token.
            }

            return refreshToken;
        }
    }

    public final void setAccessToken(Account account, AccessToken accessToken) {
        if(account == null) {
            throw new NullPointerException("account");
        } else if(accessToken == null) {
            throw new NullPointerException("accessToken");
        } else {
            String encryptedToken = this.encryptionService.encrypt(accessToken.getToken());
            this.accountManager.setAuthToken(account, "ACCESS_TOKEN_TYPE", encryptedToken);
            // lastAuthenticatedTime is the moment of storing, taken from the device clock, not
            // anything inside the token.
            String lastAuthenticatedTime = String.valueOf((new Date()).getTime());
            this.accountManager.setUserData(account, "lastAuthenticatedTime", lastAuthenticatedTime);
            AccountManager manager = this.accountManager;
            Long expirationTime = accessToken.getExpirationTime();
            // A null expiry is passed through to setUserData as null.
            String expirationValue = expirationTime != null?String.valueOf(expirationTime.longValue()):null;
            manager.setUserData(account, "ACCESS_TOKEN_EXPIRATION_TIME", expirationValue);
        }
    }

    public final CGAccount getAccountByName(String name) {
        if(name == null) {
            throw new NullPointerException("name");
        } else {
            // Scans this app's account type linearly and uses the first account whose name matches
            // exactly; no match returns null.
            Account[] accounts = this.accountManager.getAccountsByType(CLOUD_GALLERY_ACCOUNT_TYPE);
            List<Account> matchingAccounts = new ArrayList<>();
            for (Account candidate : accounts) {
                if(name.equals(candidate.name)) {
                    matchingAccounts.add(candidate);
                }
            }

            if(!matchingAccounts.isEmpty()) {
                Account account = matchingAccounts.get(0);
                Bundle userData = this.getUserData(account);
                String accountName = account.name;
                String email = userData.getString("EMAIL");
                // EMAIL and PICTURE are required: a stored account missing either makes this throw
                // NullPointerException, for example one added with a null picture. FULL_NAME is
                // not used here.
                if(email == null) {
                    throw new NullPointerException();
                }

                String picture = userData.getString("PICTURE");
                if(picture == null) {
                    throw new NullPointerException();
                }

                CGAccount cgAccount = new CGAccount(accountName, email, picture);
                String baseAccountName = userData.getString("BASE_ACCOUNT_NAME");
                String baseAccountType = userData.getString("BASE_ACCOUNT_TYPE");
                if(baseAccountName != null && baseAccountType != null) {
                    cgAccount.setBaseAccount(new Account(baseAccountName, baseAccountType));
                }

                return cgAccount;
            } else {
                return null;
            }
        }
    }

    /**
     * Copies seven user-data keys into a fresh Bundle; keys with no stored value are present with
     * null.
     */
    public final Bundle getUserData(Account account) {
        if(account == null) {
            throw new NullPointerException("account");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("EMAIL", this.accountManager.getUserData(account, "EMAIL"));
            bundle.putString("FULL_NAME", this.accountManager.getUserData(account, "FULL_NAME"));
            bundle.putString("PICTURE", this.accountManager.getUserData(account, "PICTURE"));
            bundle.putString("lastAuthenticatedTime", this.accountManager.getUserData(account, "lastAuthenticatedTime"));
            bundle.putString("BASE_ACCOUNT_NAME", this.accountManager.getUserData(account, "BASE_ACCOUNT_NAME"));
            bundle.putString("BASE_ACCOUNT_TYPE", this.accountManager.getUserData(account, "BASE_ACCOUNT_TYPE"));
            bundle.putString("ACCESS_TOKEN_EXPIRATION_TIME", this.accountManager.getUserData(account, "ACCESS_TOKEN_EXPIRATION_TIME"));
            return bundle;
        }
    }

    public final boolean deleteAccount(Account account) {
        if(account == null) {
            throw new NullPointerException("account");
        } else {
            // Returns the platform's removal result, false when nothing was removed.
            return this.accountManager.removeAccountExplicitly(account);
        }
    }

    /**
     * Only Companion.getRepository constructs instances.
     */
    private AccountsRepository(AccountManager accountManager, KeyStoreCipher encryptionService) {
        this.accountManager = accountManager;
        this.encryptionService = encryptionService;
    }

    public final AccountManager getAccountManager$app_androidRelease() {
        return this.accountManager;
    }

    /**
     * Counts only accounts of this app's type; 0 when none exist.
     */
    public final int getAccountsCount() {
        return this.accountManager.getAccountsByType(CLOUD_GALLERY_ACCOUNT_TYPE).length;
    }

    public final void setValidAccounts(List<String> validAccounts) {
        if(validAccounts == null) {
            throw new NullPointerException("validAccounts");
        } else {
            // Invalid accounts are collected first and deleted afterwards. For accounts a, b and c
            // with validAccounts [a, c], only b is removed; an empty list removes them all. Names
            // match by exact string equality.
            Account[] accounts = this.accountManager.getAccountsByType(CLOUD_GALLERY_ACCOUNT_TYPE);
            List<Account> invalidAccounts = new ArrayList<>();
            for (Account account : accounts) {
                if(!validAccounts.contains(account.name)) {
                    invalidAccounts.add(account);
                }
            }

            Iterator<Account> iterator = invalidAccounts.iterator();

            while(iterator.hasNext()) {
                this.deleteAccount(iterator.next());
            }

        }
    }

    /**
     * The token and its Bearer header value are fixed at construction; only the expiry can change
     * later, and that does not touch bearerToken.
     */
    public static final class AccessToken {
        private final String token;
        private Long expirationTime;
        private final String bearerToken;

        public final String getToken() {
            return this.token;
        }

        public AccessToken(String token, Long expirationTime) {
            if(token == null) {
                throw new NullPointerException("token");
            } else {
                this.token = token;
                this.expirationTime = expirationTime;
                this.bearerToken = "Bearer " + this.token;
            }
        }

        public final Long getExpirationTime() {
            return expirationTime;
        }

        public final void setExpirationTime(Long expirationTime) {
            this.expirationTime = expirationTime;
        }

        public final String getBearerToken() {
            return this.bearerToken;

        }

        /**
         * A null expiry counts as expired. Otherwise the token is live only while expiry is
         * strictly after now: expiry 1000 at now 999 gives false, at now 1000 gives true.
         */
        public final boolean hasExpired() {
            long now = (new Date()).getTime();
            if(this.expirationTime != null) {
                if (expirationTime == null) throw new NullPointerException();
                if(this.expirationTime > (long) now) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Asks whether the token is expired at now plus millis; unlike hasExpired, equality counts
         * as not yet expired. At now 1000 and millis 500, expiry 1500 gives false and 1499 gives
         * true. A null expiry gives true.
         */
        public final boolean willBeExpiredIn(long millis) {
            long nextTimeEval = (new Date()).getTime() + millis;

            if(expirationTime != null) {
                if (expirationTime == null) throw new NullPointerException();
                if(expirationTime >=  nextTimeEval) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * All three values may be null; addAccount stores each auth token only when it is present.
     */
    public static final class CGAccountCredentials {
        private final String refreshToken;
        private final String accessToken;
        private final Long accessTokenExpirationTime;

        public CGAccountCredentials(String refreshToken, String accessToken, Long accessTokenExpirationTime) {
            this.refreshToken = refreshToken;
            this.accessToken = accessToken;
            this.accessTokenExpirationTime = accessTokenExpirationTime;
        }

        public final String getRefreshToken() {
            return this.refreshToken;
        }

        public final String getAccessToken() {
            return this.accessToken;
        }

        public final Long getAccessTokenExpirationTime() {
            return this.accessTokenExpirationTime;
        }
    }

    public static final class Companion {
        /**
         * Returns the cached instance if it is still reachable; otherwise, under the Companion's
         * lock, it builds one around the application context's AccountManager and the shared
         * KeyStoreCipher, creating that cipher once if KeyStoreCipher.instance is null, and
         * publishes it weakly.
         */
        public final AccountsRepository getRepository(Context context) {
            if(context == null) {
                throw new NullPointerException("context");
            } else {
                WeakReference<AccountsRepository> reference = INSTANCE;
                if(reference != null) {
                    AccountsRepository cachedRepository = reference.get();
                    if(cachedRepository != null) {
                        return cachedRepository;
                    }
                }

                synchronized(this) {
                    // The application context is used so the repository holds no reference to an
                    // activity.
                    AccountManager accountManager = AccountManager.get(context.getApplicationContext());
                    Context applicationContext = context.getApplicationContext();
                    KeyStoreCipher cipher = KeyStoreCipher.instance;
                    if(cipher == null) {
                        cipher = new KeyStoreCipher(applicationContext);
                        KeyStoreCipher.instance = cipher;
                    }

                    AccountsRepository accountsRepository = new AccountsRepository(accountManager, cipher);
                    AccountsRepository.INSTANCE = new WeakReference<>(accountsRepository);

                    return accountsRepository;
                }
            }
        }

        private Companion() {
        }
    }
}
