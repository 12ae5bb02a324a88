// The app's bridge is window.HJApp (account.html5.LoginJSEvent). A call takes (params JSON, name of a
// global function); the app answers that function with a JSON string {status, message, data}.
(function () {
  var passUrl = '';

  function $(id) { return document.getElementById(id); }

  function showError(message) { $('error').textContent = message || ''; }

  function callApp(method, params, onAnswer) {
    var name = 'hjCallback_' + method;
    window[name] = function (answer) { onAnswer(JSON.parse(answer)); };
    HJApp[method](JSON.stringify(params || {}), name);
  }

  // A call to the pass server, as a form post; the answer is {status, message, data}
  function pass(path, form, onSuccess) {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', passUrl + path);
    xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    xhr.onload = function () {
      var answer = JSON.parse(xhr.responseText);
      if (answer.status === 0) onSuccess(answer.data); else showError(answer.message);
    };
    xhr.onerror = function () { showError('Network error'); };
    var body = [];
    for (var key in form) body.push(encodeURIComponent(key) + '=' + encodeURIComponent(form[key]));
    xhr.send(body.join('&'));
  }

  // Hands the server's sign-in token to the app, which fetches the user and logs in
  function loggedIn(user, password) {
    callApp('account_loginSuccess', {cookie: user.access_token, password: password || ''}, function (answer) {
      if (answer.status === 0) HJApp.navigator_closeWindow('{}', ''); else showError(answer.message);
    });
  }

  function values(form) {
    var result = {};
    for (var i = 0; i < form.elements.length; i++) {
      if (form.elements[i].name) result[form.elements[i].name] = form.elements[i].value;
    }
    return result;
  }

  function onSubmit(id, path) {
    $(id).onsubmit = function (e) {
      e.preventDefault();
      showError('');
      var form = values(this);
      pass(path, form, function (user) { loggedIn(user, form.password); });
    };
  }

  var links = document.querySelectorAll('nav a');
  for (var i = 0; i < links.length; i++) {
    links[i].onclick = function (e) {
      e.preventDefault();
      showError('');
      var forms = document.querySelectorAll('form');
      for (var j = 0; j < forms.length; j++) forms[j].className = forms[j].id === this.dataset.form ? 'on' : '';
    };
  }

  onSubmit('password-form', '/login');
  onSubmit('sms-form', '/login/sms');
  onSubmit('register-form', '/register');

  $('send-code').onclick = function () {
    showError('');
    pass('/sms/send', {mobile: $('sms-form').mobile.value}, function () { showError('Code sent'); });
  };

  $('trial').onclick = function () {
    showError('');
    callApp('account_trialLogin', {}, function (answer) {
      if (answer.status === 0) HJApp.navigator_closeWindow('{}', ''); else showError(answer.message);
    });
  };

  callApp('account_getEnvironment', {}, function (answer) {
    passUrl = answer.data.api_sld;
    if (!answer.data.support_trial) $('trial').style.display = 'none';
  });
})();
