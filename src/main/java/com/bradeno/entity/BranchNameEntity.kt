/*
 * Holds one bank branch's name, code and bank name.
 */
package com.bradeno.entity

class BranchNameEntity {
    var branchName = "" //支行名称
    var branchNameCode = ""
    var bankName = ""   //银行名称
}
