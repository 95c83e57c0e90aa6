package net.telvonix.gdswny.ui.maintainceexecute;

/**
 * Answer of executeYFXWH and createYFXWHWorkSheet: result, message and, after an execution, the
 * number of the execution check record whose flow is started.
 */
public class CreateWorksheetResult {
    private String result;
    private String message;
    private String executecheckNo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExecutecheckNo() {
        return executecheckNo;
    }

    public void setExecutecheckNo(String executecheckNo) {
        this.executecheckNo = executecheckNo;
    }

    @Override
    public String toString() {
        return "CreateWorksheetResult{result=" + result + ", message=" + message + ", executecheckNo=" + executecheckNo + "}";
    }
}
