package app.cloud.session

// Currently is not designed for being "passed", it's only used for skipping the code as "throw"
class InvalidDomainException : Exception()
