/*
 * Holds the body of a login result: the user's identity strings and token, a permissions object
 * and a department object, all reached through getBody(). All three nested levels are plain
 * getter/setter classes with no logic. Nothing here validates the token or relates the permission
 * flags to the role lists; whoever fills the bean decides those values. Objects not set stay null,
 * so getBody(), getPermissions() and getUserDept() each need a null check before chaining through
 * them.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

import java.util.List;

public class LoginBean extends BaseResponse {

    /**
     * Null until set; every login field sits under it.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private String email;
        private String loginId;
        private String name;
        private PermissionsBean permissions;
        /**
         * A plain String with no expiry or format check in this class; getToken returns unchanged
         * whatever was last passed to setToken.
         */
        private String token;
        private UserDeptBean userDept;
        private String username;

        public String getEmail() {
            return email;
        }

        public String getLoginId() {
            return loginId;
        }

        public String getName() {
            return name;
        }

        public PermissionsBean getPermissions() {
            return permissions;
        }

        public String getToken() {
            return token;
        }

        public UserDeptBean getUserDept() {
            return userDept;
        }

        public String getUsername() {
            return username;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPermissions(PermissionsBean permissions) {
            this.permissions = permissions;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserDept(UserDeptBean userDept) {
            this.userDept = userDept;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * roleIds and roleNames are two separate lists; nothing here keeps them the same length or
         * pairs entry i of one with entry i of the other.
         */
        public static class PermissionsBean {

            /**
             * The four flags are primitives that default to false, so a flag never set reads the
             * same as one set to false.
             */
            private boolean broker;
            private boolean finance;
            private boolean manager;
            private boolean storeManager;
            private List<Integer> roleIds;
            private List<String> roleNames;

            public List<Integer> getRoleIds() {
                return roleIds;
            }

            public List<String> getRoleNames() {
                return roleNames;
            }

            /**
             * Boolean getters use the is prefix, so the JavaBean property names are broker,
             * finance, manager and storeManager.
             */
            public boolean isBroker() {
                return broker;
            }

            public boolean isFinance() {
                return finance;
            }

            public boolean isManager() {
                return manager;
            }

            public boolean isStoreManager() {
                return storeManager;
            }

            public void setBroker(boolean broker) {
                this.broker = broker;
            }

            public void setFinance(boolean finance) {
                this.finance = finance;
            }

            public void setManager(boolean manager) {
                this.manager = manager;
            }

            public void setRoleIds(List<Integer> roleIds) {
                this.roleIds = roleIds;
            }

            public void setRoleNames(List<String> roleNames) {
                this.roleNames = roleNames;
            }

            public void setStoreManager(boolean storeManager) {
                this.storeManager = storeManager;
            }
        }

        /**
         * Department of the user, with deptQs held as a string and deptQsList as a list of
         * integers; the two are set separately, and nothing keeps them in step.
         */
        public static class UserDeptBean {

            /**
             * deptId and userId are ints, so an unset value reads as 0.
             */
            private int deptId;
            private String deptName;
            private String deptQs;
            private int userId;
            private List<Integer> deptQsList;

            public int getDeptId() {
                return deptId;
            }

            public String getDeptName() {
                return deptName;
            }

            public String getDeptQs() {
                return deptQs;
            }

            public List<Integer> getDeptQsList() {
                return deptQsList;
            }

            public int getUserId() {
                return userId;
            }

            public void setDeptId(int deptId) {
                this.deptId = deptId;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public void setDeptQs(String deptQs) {
                this.deptQs = deptQs;
            }

            public void setDeptQsList(List<Integer> deptQsList) {
                this.deptQsList = deptQsList;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }
        }
    }
}
