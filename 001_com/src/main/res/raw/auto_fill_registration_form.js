(function () {
    var stamp = Date.now().toString();
    var values = { email: "test" + stamp + "@example.com", tel: "555" + stamp.slice(-7), date: "1990-01-01",
        password: "Test" + stamp.slice(-6) + "!", number: stamp.slice(-5), text: "Test" };
    document.querySelectorAll("input, select").forEach(function (field) {
        if (field.type === "hidden" || field.disabled) return;
        if (field.type === "checkbox") { field.checked = true; }
        else if (field.tagName === "SELECT") { if (field.options.length > 1) field.selectedIndex = 1; }
        else if (!field.value) { field.value = values[field.type] || values.text; }
        field.dispatchEvent(new Event("input", { bubbles: true }));
        field.dispatchEvent(new Event("change", { bubbles: true }));
    });
})();
