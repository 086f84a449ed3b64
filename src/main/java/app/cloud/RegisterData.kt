/*
 * Holds mutable registration form fields, defaulting to empty strings and the PRO solution.
 */
package app.cloud

data class RegisterData @JvmOverloads constructor(
    var firstname: String = "",
    var lastname: String = "",
    var email: String = "",
    var password: String = "",
    var country: String = "",
    var solution: Solution = Solution.PRO
)
